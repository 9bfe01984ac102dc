/*
 * Checks a signature over a binary message built from this object's public fields, using the
 * certificate named by certificateData. The caller fills the fields first. verify then decodes
 * certificateData into an issuer and serial number, finds that certificate in the context's
 * security store, and checks signatureValue against it. When digest is unset, it is filled with a
 * Base64 SHA-1 hash of the root of that certificate's chain.
 */
package com.config;

import com.cyvotor.context.MainXletContext;
import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.security.IssuerSerial;
import com.prinerex.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public final class SignatureVerifier {
  public String certificateData = null;
  public int keyIndex = -1;
  public String publicKeyHash = null;
  public ArrayList dataList = new ArrayList();
  public String digest = null;
  public int lengthCode = -1;
  public ArrayList nameList = new ArrayList();
  public String signatureValue = null;
  public byte version = -1;
  public ArrayList typeList = new ArrayList();

  private String cachedDigest = null;
  /**
   * Shared by all instances and created by the first constructor call; each digest() call resets
   * it for the next use.
   */
  private static MessageDigest sha1Digest = null;

  /**
   * Climbs the chain by matching each issuer DN to a subject DN in the array. It stops at a
   * self-signed certificate, or when no issuer is found it returns the last certificate reached.
   */
  private static X509Certificate findRootCertificate(X509Certificate x509Certificate, X509Certificate[] x509Certificates) {
    if (x509Certificate.getIssuerDN().equals(x509Certificate.getSubjectDN())) {
      return x509Certificate;
    }
    for (int i = 0; i < x509Certificates.length; ++i) {
      if (x509Certificate.getIssuerDN().equals(x509Certificates[i].getSubjectDN())) {
        return findRootCertificate(x509Certificates[i], x509Certificates);
      }
    }
    return x509Certificate;
  }

  // Big-endian bytes of the value in a 4-byte array; only as many low-order
  // bytes as its signed bit length needs are filled, the rest stay zero.
  private static byte[] encodeInt(int i) {
    int j, k;
    j = i < 0 ? ~i : i;
    if (j == 0) {
      k = 32;
    } else {
      k = 1;
      if (j >>> 16 == 0) {
        k += 16;
        j <<= 16;
      }
      if (j >>> 24 == 0) {
        k += 8;
        j <<= 8;
      }
      if (j >>> 28 == 0) {
        k += 4;
        j <<= 4;
      }
      if (j >>> 30 == 0) {
        k += 2;
        j <<= 2;
      }
      k -= j >>> 31;
    }
    // k now counts leading zero bits, which gives the byte count. For example, 300 has 23 leading
    // zeros, so (40 - 23) / 8 = 2 and the result is {0, 0, 0x01, 0x2C}. For 0 and -1 only the last
    // byte is filled.
    j = (40 - k) / 8;

    byte[] b = new byte[4];
    for (int l = 0; l < j; ++l) {
      b[3 - l] = (byte) (i >>> (l << 3));
    }
    return b;
  }

  public SignatureVerifier() {
    // A failed lookup is logged and leaves the field null, so a later constructor call tries
    // again.
    if (null == sha1Digest) {
      try {
        sha1Digest = MessageDigest.getInstance("SHA-1");
      } catch (Exception e) {
        Logger2.printStackTrace(e.getStackTrace());
      }
    }
  }

  public final X509Certificate getCertificate(MainXletContext context) throws IOException {

    // certificateData must already hold Base64 of an issuer and serial number.
    IssuerSerial isSn = new IssuerSerial(new BASE64Decoder().decodeBuffer(certificateData));
    X509Certificate cert = context.getSecurityContext().findCertificate(isSn.getIssuer(), isSn.getSerialNumber());
    X509Certificate root = findRootCertificate(cert, context.getSecurityContext().getCertificates());
    return root;
  }

  public final void clearCache() {
    cachedDigest = null;
  }

  public final void setDigest(String base64Digest) {
    digest = base64Digest;
  }

  public final boolean verify(int j, int sharedId, MainXletContext context) throws Exception {
    boolean bool = false;

    IssuerSerial isSn = new IssuerSerial(new BASE64Decoder().decodeBuffer(certificateData));
    X509Certificate cert = context.getSecurityContext().findCertificate(isSn.getIssuer(), isSn.getSerialNumber());
    if (null == digest) {
      MessageDigest md = MessageDigest.getInstance("SHA1");
      X509Certificate root = findRootCertificate(cert, context.getSecurityContext().getCertificates());
      digest = new BASE64Encoder().encode(md.digest(root.getEncoded()));
    }

    // Only verified once until the cache is cleared; later calls return false.
    if (null == cachedDigest) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The message starts with the version byte and four bytes of j, then the low two bytes of
      // sharedId, taken from offsets 2 and 3 of its encoding.
      baos.write(this.version);
      baos.write(encodeInt(j));
      baos.write(encodeInt(sharedId), 2, 2);
      baos.write(sha1Digest.digest(AppsDatabaseHelper.getCurrentRootCert()));
      // lengthCode is written as four bytes. After it come the raw digest decoded from Base64 and
      // the key hash in the platform's default charset.
      baos.write(encodeInt(this.lengthCode));
      baos.write(new BASE64Decoder().decodeBuffer(digest));
      baos.write(publicKeyHash.getBytes());
      // nameList and typeList must hold at least as many entries as dataList. Each record is the
      // name, the type, a two-byte data length, then the data.
      for (int i = 0; i < this.dataList.size(); ++i) {
        baos.write(((String) nameList.get(i)).getBytes());
        baos.write(((String) typeList.get(i)).getBytes());
        baos.write(encodeInt(((String) dataList.get(i)).length()), 2, 2);
        baos.write(((String) dataList.get(i)).getBytes());
      }

      // The signature algorithm is taken from the certificate's own signature algorithm name.
      Signature sig = Signature.getInstance(cert.getSigAlgName());
      sig.initVerify(cert);

      byte[] data = baos.toByteArray();
      baos.close();
      sig.update(data);
      bool = sig.verify(new BASE64Decoder().decodeBuffer(signatureValue));

      // Holds Base64 of the SHA-1 of the exact message that was verified.
      cachedDigest = new BASE64Encoder().encode(MessageDigest.getInstance("SHA1").digest(data));
    }
    return bool;
  }
}
