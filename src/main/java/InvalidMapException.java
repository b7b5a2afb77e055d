/**
 * Checked exception with no fields, caught from map saves.
 */
public class InvalidMapException extends Exception { }
