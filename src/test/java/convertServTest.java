/*
 * Starts the webapp once on a free port before all tests, and each test then sends a GET to
 * /convertServ with query parameters and checks substrings of the returned HTML. The shared static
 * server must be running before get is called, because get reads the bound port from its first
 * connector.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the webapp in src/main/webapp, as its web.xml registers the servlet, in embedded Jetty. */
public class convertServTest {

    static Server server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the OS pick a free port, so the real port is known only after start.
        server = new Server(new InetSocketAddress("localhost", 0));
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String get(String query) throws Exception {
        // The cast assumes the first connector is a ServerConnector.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        try (InputStream in = new URL("http://localhost:" + port + "/convertServ?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void convertsFeetToMeters() throws Exception {
        String body = get("units=3&buttonGroup=Feet&metric=2");
        assertTrue(body, body.contains("3 Feet in Meters:<BR>"));
        // The exact double text is checked, including its rounding tail.
        assertTrue(body, body.contains("value=0.9144000000000001 size=30>"));
    }

    @Test
    public void convertsInEachUnitBranch() throws Exception {
        assertTrue(get("units=2&buttonGroup=Inches&metric=1").contains("value=50.8 "));
        assertTrue(get("units=5&buttonGroup=Feet&metric=3").contains("value=0.001524 "));
        // 2000 miles in millimeters is past the int range.
        assertTrue(get("units=2000&buttonGroup=Miles&metric=1").contains("value=3.218688E9 "));
    }

    @Test
    public void unknownUnitOrMetricGivesZero() throws Exception {
        // Lower-case feet yields 0.0, so unit names are matched case-sensitively.
        assertTrue(get("units=3&buttonGroup=feet&metric=2").contains("value=0.0 "));
        String body = get("units=3&buttonGroup=Feet&metric=4");
        assertTrue(body, body.contains("3 Feet in :<BR>") && body.contains("value=0.0 "));
    }

    @Test
    public void missingOrNonNumericParameterGivesEmptyBody() throws Exception {
        // Both cases expect an empty body, since openStream would throw on an error status.
        assertEquals("", get("units=3&buttonGroup=Feet"));
        assertEquals("", get("units=three&buttonGroup=Feet&metric=2"));
    }

    @Test
    public void unitNameIsEscaped() throws Exception {
        // The query decodes to <b>, which must come back HTML-escaped.
        assertTrue(get("units=1&buttonGroup=%3Cb%3E&metric=1").contains(" 1 &lt;b&gt; in Millimeters"));
    }
}
