// Stand-in for the commercial TWAIN library's SK.gnome.twain.TwainException (see README). Unchecked,
// as the beans call device methods without declaring it.
package SK.gnome.twain;

public class TwainException extends RuntimeException {
    public TwainException(String message) {
        super(message);
    }
}
