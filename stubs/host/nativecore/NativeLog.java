// Native-core stand-in (the game's C++ core is not rebuilt): the one log of every call the Java
// side makes into native methods, printed as it comes and read by the launcher and the tests.
package nativecore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeLog {
    private static final List<String> calls = new ArrayList<>();

    static synchronized void record(String method, Object... args) {
        String args2 = Arrays.deepToString(args);
        String call = method + "(" + args2.substring(1, args2.length() - 1) + ")";
        System.out.println("native: " + call);
        calls.add(call);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
