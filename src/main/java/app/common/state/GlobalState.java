package app.common.state;

import c.d.b.a.d_2;

/**
 * Process-wide static holders. All three start null, and nothing in this class assigns them.
 */
public class GlobalState {
    public static GlobalState instance = null;
    public static String name = null;
    public static d_2 settings = null;

    @Override
    public void finalize() {
    }
}
