/*
 * Stand-in for the device's side of the package manager (a Robolectric shadow named in
 * src/test/resources/robolectric.properties): an installed app is signed, so the app's package
 * gets a signature, the certificate made on this machine by stubs/broker/make-cert.sh, and the uid
 * under which this machine opens its sockets (as a device runs an app under its own uid); and the
 * management agent app's providers resolve once a test has installed the agent stand-in
 * (stub.mdx.StubAgentProvider.install), so that they are there before the application is created.
 */
package stub.device;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowContentResolver;

import stub.mdx.StubAgentProvider;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowDevicePackageManager extends ShadowApplicationPackageManager {
    private static Signature signature;

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[]{signature()};
        }
        return info;
    }

    @Implementation
    @Override
    protected ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = super.getApplicationInfo(packageName, flags);
        info.uid = machineUid();
        return info;
    }

    /** The real uid of this process, which /proc/net/tcp shows for the sockets it opens. */
    private static int machineUid() {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
                if (line.startsWith("Uid:")) {
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            throw new IllegalStateException("no uid in /proc/self/status", e);
        }
        throw new IllegalStateException("no uid in /proc/self/status");
    }

    @Implementation
    @Override
    protected ProviderInfo resolveContentProvider(String authority, int flags) {
        ProviderInfo info = StubAgentProvider.resolve(authority);
        if (info == null) {
            return super.resolveContentProvider(authority, flags);
        }
        // The agent's provider runs in the agent's process and needs nothing of this app's context,
        // which may not be attached yet: it goes to the content resolver as it is, and the resolver,
        // given no info, does not create (and attach) one of its own.
        StubAgentProvider provider = new StubAgentProvider();
        provider.attachInfo(null, info);
        ShadowContentResolver.registerProviderInternal(authority, provider);
        return null;
    }

    private static synchronized Signature signature() {
        if (signature == null) {
            try (InputStream in = new FileInputStream("target/stub-broker/broker.crt")) {
                signature = new Signature(CertificateFactory.getInstance("X509").generateCertificate(in).getEncoded());
            } catch (Exception e) {
                throw new IllegalStateException("no certificate from stubs/broker/make-cert.sh", e);
            }
        }
        return signature;
    }
}
