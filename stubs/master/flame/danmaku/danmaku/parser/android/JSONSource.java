// Stand-in for DanmakuFlameMaster (master.flame.danmaku 0.9.x, which no registry serves at this version): a JSON array of danmaku, read from a stream or text.
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class JSONSource implements IDataSource<JSONArray> {
    private JSONArray array;

    public JSONSource(String json) throws JSONException {
        array = new JSONArray(json);
    }

    public JSONSource(InputStream in) throws JSONException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        array = new JSONArray(out.toString("UTF-8"));
    }

    @Override
    public JSONArray data() {
        return array;
    }

    @Override
    public void release() {
        array = null;
    }
}
