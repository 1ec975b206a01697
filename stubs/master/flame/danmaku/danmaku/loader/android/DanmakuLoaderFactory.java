// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): the loader for a source format (acfun: a JSON array).
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

public class DanmakuLoaderFactory {
    public static final String TAG_ACFUN = "acfun";

    public static ILoader create(String tag) {
        if (TAG_ACFUN.equalsIgnoreCase(tag)) {
            return new ILoader() {
                private JSONSource source;

                @Override
                public void load(InputStream in) throws IllegalDataException {
                    try {
                        source = new JSONSource(in);
                    } catch (Exception e) {
                        throw new IllegalDataException("not a JSON danmaku array", e);
                    }
                }

                @Override
                public IDataSource<?> getDataSource() {
                    return source;
                }
            };
        }
        // Any other tag gives null in this stub, including "bili", for which DanmakuFlameMaster
        // also returns an XML loader.
        return null;
    }
}
