import com.bellato.Hash;
import com.bellato.UID;

/**
 * Creates a UID, reads it back from its string, and bags the combined Hash of two strings.
 */
public class Example {

    public static void main(String[] args) {
        UID uid = UID.newInstance();
        System.out.println("new UID:   " + uid + (uid.isUUID() ? " (operating system)" : " (clock)"));
        System.out.println("read back: " + UID.valueOf(uid.toString()).equals(uid));

        Hash combined = new Hash("hello").combine(new Hash("world"));
        System.out.println("bag(100):  " + combined.bag(100));
    }
}
