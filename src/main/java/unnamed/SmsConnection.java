package unnamed;

public class SmsConnection {
}
