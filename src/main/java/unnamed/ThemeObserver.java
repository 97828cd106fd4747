package unnamed;

/**
 * Told through onThemeChanged when the skin changes (StringResources.addObserver).
 */
public interface ThemeObserver {
    public void onThemeChanged();
}
