package unnamed;

public class FormStore {
}
