// Replacement for the outside library iammert.com.library (not served by any registry), written for this app:
// the statuses a StatusView can show.
package iammert.com.library;

public enum Status {
    COMPLETE, ERROR
}
