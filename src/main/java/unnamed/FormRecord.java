package unnamed;

public class FormRecord {
}
