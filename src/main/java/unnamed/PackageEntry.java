package unnamed;

/**
 * One installed application in the list that RequestBuilder.buildListRequest sends: package name,
 * version code and version name as text (field type 12), and the application type as a number
 * (field type 1).
 */
public final class PackageEntry {
    public String packageName;
    public String versionCode;
    public String versionName;
    public int appType;

    public PackageEntry(String packageName, String versionCode, String versionName, int appType) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.appType = appType;
    }
}
