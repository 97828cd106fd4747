package unnamed;

public class FormData {
}
