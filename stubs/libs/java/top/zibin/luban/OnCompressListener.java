// Stand-in for the unserved Luban image compression library (top.zibin): written from its callers (LubanUtil, BasicInfoActivity, OpusDesignActivity).
package top.zibin.luban;

import java.io.File;

/**
 * Told, on the main thread, when a compression starts and how it ended.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
