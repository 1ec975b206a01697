// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): a source that can't be loaded.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
