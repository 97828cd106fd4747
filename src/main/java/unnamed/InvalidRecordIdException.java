package unnamed;

/**
 * No record with the given id exists in the record store.
 */
public class InvalidRecordIdException extends RecordStoreException {
    public InvalidRecordIdException() {
    }

    public InvalidRecordIdException(String message) {
        super(message);
    }
}
