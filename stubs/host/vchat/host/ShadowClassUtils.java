package vchat.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Host-side replacement for ARouter's dex scan, which finds nothing on the JVM: the generated
 * route classes are listed from the class path instead, so that ARouter.init works as on a device.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowClassUtils {

    /**
     * ARouter's scan also takes classes of subpackages, while this lists only .class files
     * directly inside file: class-path directories and skips jars.
     */
    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        Enumeration<URL> dirs = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            if (!"file".equals(dir.getProtocol())) {
                continue;
            }
            File[] files = new File(dir.toURI()).listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(".class")) {
                    names.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
                }
            }
        }
        return names;
    }
}
