package unnamed;

public class BrowserSettingsHolder {
}
