/*
 * Drives a native image-processing engine through a handle. The constructor loads the shared
 * libraries and calls nCreate, and every synchronized method forwards its arguments, together with
 * that handle, to a matching native call. A handle of zero or below turns each of those methods
 * into a no-op, which is the state after release. initialize relies on the application context
 * stored by ndkInit to copy a skin-colour lookup image from assets into the files directory. LUT
 * settings are cached in fields, so setLutPaths and setWhiteStrength each resend the filter LUT
 * and the skin LUT together.
 */
package sdk.android.innshortvideo.innimageprocess.filter.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EngineFilter {

    /**
     * This field is static, so all instances share it. ndkInit sets it, and getAssetManager and
     * initialize read it.
     */
    private static Context applicationContext;

    /**
     * Holds the value from nCreate; release sets it back to 0. When it is not positive, guarded
     * methods return false or -1 where a result is due, without calling native code.
     */
    private long mHandle;

    /**
     * filterPath and filterAlpha hold the last setLutPaths arguments so setWhiteStrength can
     * resend them. appliedWhiteLutPath stays null until setWhiteStrength runs, so until then the
     * native side gets a null second LUT with strength 1.
     */
    private String filterPath = null;
    private float filterAlpha = 1;
    private String appliedWhiteLutPath = null;
    private String whiteLutFilePath;
    private float whiteStrengthValue = 1;

    /**
     * Loads the C++ runtime library before the engine library. A failure is only logged, and the
     * constructor still calls nCreate, which then throws UnsatisfiedLinkError. Repeat loads of an
     * already loaded library are ignored by the runtime.
     */
    public static void loadEngineLibrary() {
        try {
            //导入动态库
            System.loadLibrary("c++_shared");
            System.loadLibrary("alita-engine");
        } catch (Throwable ex) {
            Log.e("alita", "load engine library failed");
        }
    }

    /**
     * Records the application context only for a non-null argument, so a null call keeps the
     * earlier one. The result is always false.
     */
    public static boolean ndkInit(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        return false;
    }

    /**
     * Returns null until ndkInit has stored a context.
     */
    public static AssetManager getAssetManager() {
        return (applicationContext == null) ? null : applicationContext.getAssets();
    }

    /**
     * Prefixes filePath with the app's files directory, so "/lookup_table_skincolor.png" becomes
     * <filesDir>/lookup_table_skincolor.png. Any exception while resolving the directory,
     * including one from a null context, leaves the path unprefixed.
     */
    private String getFilePath(Context context, String filePath) {
        String basePath = null;
        try {
            basePath = context.getApplicationContext().getFilesDir().getPath();
        } catch (Exception ignore) {
        }
        return basePath != null ? basePath + filePath : filePath;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and writes it to destPath,
     * overwriting any existing file. IOExceptions are printed and swallowed, so the caller cannot
     * tell whether the copy succeeded.
     */
    private static void copyFileFromAssets(Context context, String fileName, String destPath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            if (in != null) {
                //写出到输出流
                byte[] content = new byte[in.available()];
                in.read(content);
                out = new FileOutputStream(destPath);
                out.write(content);
                out.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            String message = "本地授权文件不存在 : " + fileName;
        } finally {
            //关闭输入输出流
            if (in != null) {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every instance loads the libraries and creates its own native object; a non-positive handle
     * leaves the instance inert.
     */
    public EngineFilter() {
        loadEngineLibrary();
        mHandle = nCreate();
    }

    public synchronized void initialize() {
        if (mHandle <= 0) {
            return;
        }
        // The lookup image is copied only when the destination is missing or is not a regular
        // file, so later calls reuse the copy. whiteLutFilePath is first set here, so calling
        // setWhiteStrength before initialize sends a null path.
        whiteLutFilePath = getFilePath(applicationContext, "/lookup_table_skincolor.png");
        File file = new File(whiteLutFilePath);
        if (!file.exists() || !file.isFile()) {
            copyFileFromAssets(applicationContext, "images/lookup_table_skincolor.png", whiteLutFilePath);
        }
        // The copy comes first, so the image is already on disk when the native side initialises.
        nInitialize(mHandle);
    }

    public synchronized void release() {
        if (mHandle <= 0) {
            return;
        }
        nRelease(mHandle);
        // Zeroing the handle means that nRelease and nFinalize are never reached again for a
        // handle that has already been released.
        mHandle = 0;
    }

    /**
     * Called by the garbage collector. It reaches nFinalize only if release was never called.
     */
    @Override
    public synchronized void finalize() {
        if (mHandle <= 0) {
            return;
        }
        nFinalize(mHandle);
    }

    public synchronized void restartFilter() {
        if (mHandle <= 0) {
            return;
        }
        nRestartFilter(mHandle);
    }

    public synchronized void setLocateMethod(int method) {
        if (mHandle <= 0) {
            return;
        }
        nSetLocateMethod(mHandle, method);
    }

    public synchronized void setResourceFolder(String path) {
        if (mHandle <= 0) {
            return;
        }
        nSetResourceFolder(mHandle, path);
    }

    public synchronized void parsingJSONPath(String path) {
        if (mHandle <= 0) {
            return;
        }
        nParsingJSONPath(mHandle, path);
    }

    public synchronized void addEffectType(int effectID) {
        if (mHandle <= 0) {
            return;
        }
        nAddEffectType(mHandle, effectID);
    }

    public synchronized void clearEffectType() {
        if (mHandle <= 0) {
            return;
        }
        nClearEffectType(mHandle);
    }

    public synchronized void addLocationRect(int index, float[] rect) {
        if (mHandle <= 0) {
            return;
        }
        nAddLocationRect(mHandle, index, rect);
    }

    public synchronized void clearLocationRect() {
        if (mHandle <= 0) {
            return;
        }
        nClearLocationRect(mHandle);
    }

    public synchronized void setTimeStamps(long[] timeStamps) {
        if (mHandle <= 0) {
            return;
        }
        nSetTimeStamps(mHandle, timeStamps);
    }

    public synchronized void addCtrlParam(int type, float value) {
        if (mHandle <= 0) {
            return;
        }
        nAddCtrlParam(mHandle, type, value);
    }


    public synchronized void clearCtrlParam() {
        if (mHandle <= 0) {
            return;
        }
        nClearCtrlParam(mHandle);
    }

    public synchronized void updateFaceInfo(int detectedFacesNum,
                                            int imageWidth, int imageHeight,
                                            float[] pointsArray,
                                            float[] rectsArray,
                                            int detectOrientation) {
        if (mHandle <= 0) {
            return;
        }
        nUpdateFaceInfo(mHandle, detectedFacesNum, imageWidth, imageHeight, pointsArray, rectsArray, detectOrientation);
    }

    public synchronized boolean needFaceDetection() {
        if (mHandle <= 0) {
            return false;
        }
        return nNeedFaceDetection(mHandle);
    }

    public synchronized void updateFrameDelta(float delta) {
        if (mHandle <= 0) {
            return;
        }
        nUpdateFrameDelta(mHandle, delta);
    }

    public synchronized void setSharpenDegree(float degree) {
        if (mHandle <= 0) {
            return;
        }
        nSetSharpenDegree(mHandle, degree);
    }

    public synchronized void setSmoothDegree(float degree) {
        if (mHandle <= 0) {
            return;
        }
        nSetSmoothDegree(mHandle, degree);
    }

    public synchronized void setLutPaths(String lutPath, float alpha) {
        if (mHandle <= 0) {
            return;
        }
        // Caches the filter LUT and sends it with the current skin LUT. For example, before any
        // setWhiteStrength call, setLutPaths("a.png", 0.5f) sends ("a.png", 0.5, null, 1); after
        // that call, the white LUT path and the last strength go along.
        filterPath = lutPath;
        filterAlpha = alpha;
        nSetLUTPaths(mHandle, lutPath, alpha, appliedWhiteLutPath, whiteStrengthValue);
    }

    public synchronized void setWhiteStrength(float whiteStrength) {
        if (mHandle <= 0) {
            return;
        }
        // From now on setLutPaths sends the skin LUT too; the number goes to whiteStrengthValue.
        appliedWhiteLutPath = whiteLutFilePath;
        whiteStrengthValue = whiteStrength;
        // Resends the cached filter LUT so that changing the whiteness keeps it. After
        // setLutPaths("a.png", 0.8f), setWhiteStrength(0.3f) sends ("a.png", 0.8,
        // whiteLutFilePath, 0.3).
        nSetLUTPaths(mHandle, filterPath, filterAlpha, whiteLutFilePath, whiteStrengthValue);
    }

    public synchronized void addMaterialPath(String path, int originIndex) {
        if (mHandle <= 0) {
            return;
        }
        nAddMaterialPath(mHandle, path, originIndex);
    }

    public synchronized void clearMaterialPath() {
        if (mHandle <= 0) {
            return;
        }
        nClearMaterialPath(mHandle);
    }

    public synchronized void addMaterialTexture(int textureHandle, int index) {
        if (mHandle <= 0) {
            return;
        }
        // The parameters arrive as (textureHandle, index), but the native call takes the index
        // first. Width, height and rotation are sent as 0, and flip and lightness as 0f.
        nAddMaterialTexture(mHandle, index, textureHandle, 0,0,0, 0f, 0f);
    }

    public synchronized void addReferenceTexture(int index, int texHandle, int w, int h,
                                                 int orientation, float flip) {
        // Defaults lightness to 0. Reference textures go through the same native call as material
        // textures.
        addReferenceTexture(index, texHandle, w, h, orientation, flip, 0.0f);
    }

    public synchronized void addReferenceTexture(int index, int texHandle, int w, int h,
                                                 int orientation, float flip, float lightness) {
        if (mHandle <= 0) {
            return;
        }
        nAddMaterialTexture(mHandle, index, texHandle, w, h, orientation, flip, lightness);
    }

    public synchronized void clearMaterialTexture() {
        if (mHandle <= 0) {
            return;
        }
        nClearMaterialTexture(mHandle);
    }

    public synchronized void setMaterialRect(int x, int y, int width, int height) {
        if (mHandle <= 0) {
            return;
        }
        nSetMaterialRect(mHandle, x, y, width, height);
    }

    public synchronized void addCenterIndex(int index) {
        if (mHandle <= 0) {
            return;
        }
        nAddCenterIndex(mHandle, index);
    }

    public synchronized void addReferencesIndex(int refIndex) {
        if (mHandle <= 0) {
            return;
        }
        nAddReferencesIndex(mHandle, refIndex);
    }

    public synchronized int runRenderer() {
        if (mHandle <= 0) {
            return -1;
        }
        // A result of -1 above means there is no native engine; any other value comes straight
        // from the native renderer.
        return nRunRenderer(mHandle);
    }

    public synchronized int renderToTexture(int width, int height, int inTexture, int outTexture, float timeStamp) {
        if (mHandle <= 0) {
            return -1;
        }
        return nRenderToTexture(mHandle, width, height, inTexture, outTexture, timeStamp);
    }

    /**
     * Each native method below takes the handle from nCreate as its first argument.
     */
    private native long nCreate();
    private native void nInitialize(long handle);
    private native void nRelease(long handle);
    private native void nFinalize(long handle);
    private native void nSetLocateMethod(long handle, int type);
    private native void nSetResourceFolder(long handle, String path);
    private native void nParsingJSONPath(long handle, String path);
    protected native void nAddCtrlParam(long handle, int type, float value);
    protected native void nClearCtrlParam(long handle);
    private native void nAddEffectType(long handle, int effectId);
    private native void nClearEffectType(long handle);
    private native void nAddLocationRect(long handle, int index, float[] bgRect);
    private native void nClearLocationRect(long handle);
    private native void nAddCenterIndex(long handle, int index);
    private native void nAddReferencesIndex(long handle, int index);
    private native void nSetTimeStamps(long handle, long[] timeStamps);
    private native void nRestartFilter(long handle);
    private native void nUpdateFaceInfo(long handle, int detectedFacesNum,
                                        int imageWidth, int imageHeight,
                                        float[] pointsArray,
                                        float[] rectsArray,
                                        int detectOrientation);
    private native boolean nNeedFaceDetection(long handle);
    private native void nUpdateFrameDelta(long handle, float delta);
    private native void nSetLUTPaths(long handle, String pathOne, float alpha, String pathTwo, float beta);

    private native void nSetSharpenDegree(long handle, float degree);
    private native void nSetSmoothDegree(long handle, float degree);
    private native void nAddMaterialPath(long handle, String path, int index);
    private native void nClearMaterialPath(long handle);
    private native void nAddMaterialTexture(long handle, int index, int texNum, int width, int height, int rotation, float flip, float lightness);
    private native void nClearMaterialTexture(long handle);
    private native void nSetMaterialRect(long handle, int originX, int originY, int rectWidth, int rectHeight);
    private native int nRunRenderer(long handle);
    private native int nRenderToTexture(long handle, int width, int height, int texIn, int texOut, float timeStamp);
}
