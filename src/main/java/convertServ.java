/*
 * Converts a whole-number length in inches, feet or miles into millimeters, meters or kilometers
 * and writes the result as an HTML fragment. doGet parses three request parameters into instance
 * fields, and idx2Metric and convert then read those values. Because the fields are shared by
 * every request to an instance, SingleThreadModel has the container send one request at a time to
 * each instance.
 */
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class convertServ extends HttpServlet implements SingleThreadModel {

    /**
     * Expected to be "Inches", "Feet" or "Miles"; any other text converts to 0.0.
     */
    String imperialUnits;

    /**
     * metricIndex selects the target unit: 1 is millimeters, 2 is meters and 3 is kilometers.
     */
    int inputUnits, metricIndex;

    /**
     * Switches on the metricIndex field, not on index, so the label follows the last parsed
     * request; 0 or any out-of-range value gives an empty label.
     */
    private String idx2Metric(int index) {
        switch (metricIndex) {
            case 0:
                return "";
            case 1:
                return "Millimeters";
            case 2:
                return "Meters";
            case 3:
                return "Kilometers";
        }

        return "";
    }

    /**
     * An unknown imp or a met outside 1 to 3 leaves d at 0.0. For example, 3 Feet with met 2 gives
     * 3 * 0.3048, about 0.9144 meters.
     */
    private double convert(int val, String imp, int met) {
        double d = 0.0;

        if (imp.equals("Inches")) {
            switch (met) {
                case 1:
                    d = (val * 25.4);
                    break;
                case 2:
                    d = (val * 0.0254);
                    break;
                case 3:
                    d = (val * .0000254);
                    break;

            }
        }
        else if (imp.equals("Feet")){
            switch(met) {
                case 1:
                    d = (val * 304.8);
                    break;
                case 2:
                    d = (val * .3048);
                    break;
                case 3:
                    d = (val * .0003048);
                    break;
            }
        }
        else if (imp.equals("Miles")){
            switch(met) {
                case 1:
                    d = (val * 1609344.0);
                    break;
                case 2:
                    d = (val * 1609.344);
                    break;
                case 3:
                    d = (val * 1.609344);
                    break;
            }
        }
        return d;
    }

    // Escapes characters that would otherwise be interpreted as HTML markup.
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        // The ampersand is replaced first, so the entities added by the later replacements are not
        // escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }


    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        try {
            // A missing parameter or a non-numeric value throws here, so control jumps to the
            // catch before any output is written. When a parameter is repeated, only its first
            // value is used.
            metricIndex = Integer.parseInt(req.getParameterValues("metric")[0]);
            inputUnits = Integer.parseInt(req.getParameterValues("units")[0]);
            imperialUnits = req.getParameterValues("buttonGroup")[0];
            res.setContentType("text/html");
            PrintWriter out = res.getWriter();

            out.println("<BR><BR> " + inputUnits + " " + escapeHtml(imperialUnits) + " in " + idx2Metric(metricIndex) + ":<BR>" +
                    "<FORM Name=\"result\"> " +
                    "<INPUT Type=text name=result " +
                    "value=" + convert(inputUnits, imperialUnits, metricIndex) + " size=30>" +
                    "</FORM>");
        } catch (Exception e) {
            // The error goes only to standard error, and the client gets no result fragment.
            e.printStackTrace();
        }
    }
}
