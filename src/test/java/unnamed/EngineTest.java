package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.uc.browser.FreshProcessRunner;
import com.uc.browser.Launch;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stubs.LocalWebServer;

/** The page engine in mode 0: a site fetched over HTTP, parsed and laid out into the current tab's page. */
@RunWith(FreshProcessRunner.class)
public class EngineTest {
    private LocalWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalWebServer(0, new File("stubs/site"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The program started with a VIEW intent for the page, as a link from another app starts it. */
    private PageData open(String path) throws Exception {
        Launch.startFromManifest(server.url(path));
        PageData page = null;
        for (int i = 0; i < 50 && (page == null || !server.url(path).equals(page.getUrl())); i++) {
            Launch.settle(Duration.ofMillis(300));
            PageNavigator tab = BrowserController.getInstance() == null ? null : BrowserController.getInstance().currentTab();
            page = tab == null ? null : tab.getCurrentPage();
        }
        assertNotNull("the engine opened the page", page);
        return page;
    }

    @Test
    public void wmlPageComesOutWithTitleTextAndLinks() throws Exception {
        PageData page = open("/index.wml");
        assertEquals("Local WML Home", page.getTitle());
        assertTrue(page.getText(), page.getText().contains("Welcome to the local WML test site."));
        assertTrue(String.valueOf(page.links), page.links.toString().contains("/page2.wml"));
    }

    @Test
    public void xhtmlMpPageComesOutWithTitleTextAndLinks() throws Exception {
        PageData page = open("/index.xhtml");
        assertEquals("Local XHTML Home", page.getTitle());
        assertTrue(page.getText(), page.getText().contains("Welcome to the local XHTML-MP test site."));
        assertTrue(String.valueOf(page.links), page.links.toString().contains("/page2.xhtml"));
    }
}
