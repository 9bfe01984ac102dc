/*
 * Stand-in for the platform's patched Java runtime: JarFile.extractJar(X509Certificate, String,
 * boolean[]), which copies a disc jar into a cache directory and checks its signatures against
 * the disc root certificate, and JarFile.setBDJMode(), after which an entry is read through
 * before it is handed out (the JDK knows an entry's signers only once its data were read).
 */
package java.util.jar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.CodeSigner;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;

import sun.security.util.SignatureFileVerifier;

public class ExtractingJarFile extends JarFile {
    private boolean bdjMode;

    public ExtractingJarFile(String name, boolean verify) throws IOException {
        super(name, verify);
    }

    /**
     * Copies every entry under dir. flags[0] turns the signature check off, flags[1] says the
     * application is signed. Returns the names of the entries of a signed application that no
     * certificate chain ending in root signs. A tampered entry throws SecurityException.
     */
    public HashSet extractJar(X509Certificate root, String dir, boolean[] flags) throws IOException {
        HashSet unsigned = new HashSet();
        byte[] buffer = new byte[8192];
        JarFile jar = new JarFile(getName(), true);
        try {
            Enumeration entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = (JarEntry) entries.nextElement();
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream in = jar.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // the signers of an entry are known once it has been read
                if (!flags[0] && flags[1] && !SignatureFileVerifier.isSigningRelated(entry.getName())
                        && !isSignedBy(entry.getCodeSigners(), root)) {
                    unsigned.add(entry.getName());
                }
            }
        } finally {
            jar.close();
        }
        return unsigned;
    }

    /**
     * Hands out entries whose signers are known (getCertificates, getCodeSigners). JDK 17
     * verifies the disc's signature files (META-INF/SIG-BD*) as it does any jar signature.
     */
    public void setBDJMode() {
        bdjMode = true;
    }

    /**
     * In BDJ mode the entry is read through first; one that can't be read has no signers. The
     * signature files are not (the JDK looks them up while it sets up the verification).
     */
    public ZipEntry getEntry(String name) {
        ZipEntry entry = super.getEntry(name);
        if (bdjMode && entry != null && !SignatureFileVerifier.isSigningRelated(name)) {
            try (InputStream in = getInputStream(entry)) {
                in.readAllBytes();
            } catch (IOException e) {
            }
        }
        return entry;
    }

    private static boolean isSignedBy(CodeSigner[] signers, X509Certificate root) {
        for (int i = 0; signers != null && i < signers.length; i++) {
            List chain = signers[i].getSignerCertPath().getCertificates();
            if (chain.get(chain.size() - 1).equals(root)) {
                return true;
            }
        }
        return false;
    }
}
