package unnamed;

/** The fields of a login form that the user let the browser remember, for the form's address and name. */
public final class FormRecord {
    public String url = null;
    public String name = "";
    public String[] names = new String[0];
    public String[] values = new String[0];

    public final void setFields(String[] names, String[] values) {
        int count = Math.min(names == null ? 0 : names.length, values == null ? 0 : values.length);
        this.names = new String[count];
        this.values = new String[count];
        for (int i = 0; i < count; i++) {
            this.names[i] = names[i] == null ? "" : names[i];
            this.values[i] = values[i] == null ? "" : values[i];
        }
    }

    private static boolean isPasswordName(String field) {
        String lower = field.toLowerCase();
        return lower.indexOf("pass") != -1 || lower.indexOf("pwd") != -1;
    }

    /** The value of the first password field (named like "password", "passwd", "pwd"), or null. */
    public final String getPassword() {
        for (int i = 0; i < this.names.length; i++) {
            if (isPasswordName(this.names[i]) && this.values[i].length() != 0) {
                return this.values[i];
            }
        }
        return null;
    }

    public final boolean hasPassword() {
        return getPassword() != null;
    }
}
