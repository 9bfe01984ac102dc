/*
 * Wraps a modulus and an exponent as an RSAPublicKey so that Signature.initVerify can take them
 * directly. getEncoded builds the X.509 SubjectPublicKeyInfo DER form on demand. That form is an
 * AlgorithmIdentifier (the rsaEncryption OID with NULL parameters) followed by a BIT STRING that
 * holds the SEQUENCE of the modulus and exponent INTEGERs.
 */
package com.cl.bdj.security;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

import sun.security.util.DerOutputStream;
import sun.security.util.DerValue;
import sun.security.x509.AlgorithmId;

public final class RsaKey
  implements RSAPublicKey
{
  private final BigInteger exponent;
  private final BigInteger modulus;
  
  public RsaKey(BigInteger mod, BigInteger exp)
  {
    this.modulus = mod;
    this.exponent = exp;
  }
  
  public final String getAlgorithm()
  {
    return "RSA";
  }
  
  public final byte[] getEncoded()
  {
    DerValue alg = null;
    DerValue rsa = null;
    DerOutputStream out = null;
    byte[] bkey = null;
    try
    {
      out = new DerOutputStream();
      out.putOID(AlgorithmId.RSAEncryption_oid);
      bkey = out.toByteArray();
      alg = new DerValue(bkey);
      out.reset();
      // The bytes 5,0 are a DER NULL, the parameters field that RSA AlgorithmIdentifiers carry.
      out.putSequence(new DerValue[] { alg, new DerValue(new byte[] { 5, 0 }) });
      alg = new DerValue(out.toByteArray());
      out.reset();
      // Tag 2 is DER INTEGER, and BigInteger.toByteArray already gives the minimal
      // two's-complement form that this encoding needs.
      out.putSequence(new DerValue[] { new DerValue((byte)2, this.modulus.toByteArray()), new DerValue((byte)2, this.exponent.toByteArray()) });
      
      bkey = out.toByteArray();
      out.reset();
      out.putBitString(bkey);
      rsa = new DerValue(out.toByteArray());
      out.reset();
      out.putSequence(new DerValue[] { alg, rsa });
      return out.toByteArray();
    }
    catch (Exception e) {}
    // Any encoding error ends up here, so callers get null instead of an exception.
    return null;
  }
  
  public final String getFormat()
  {
    return "X.509";
  }
  
  public final BigInteger getModulus()
  {
    return this.modulus;
  }
  
  public final BigInteger getPublicExponent()
  {
    return this.exponent;
  }
}
