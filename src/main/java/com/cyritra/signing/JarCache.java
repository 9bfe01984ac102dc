/*
 * Keeps reference-counted directories of files extracted from jars, plus certificate and PKCS#7
 * checks. On the first request, acquireJar extracts a jar into the directory named by its key,
 * using the extractJar method of ExtractingJarFile reached by reflection, and stores the returned
 * set with a count of 1. Later requests raise the count and return the same set. releaseJar lowers
 * the count, and when the last holder releases it clears the JarFileCache and deletes the
 * directory. Methods touching the count map are synchronized on the class, and clearCache drops
 * the whole map without deleting anything.
 */
package com.cyritra.signing;

import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.prinerex.FileUtil;
import com.prinerex.Logger2;
import com.cyvotor.context.AppContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.jar.JarFile;

import sun.net.www.protocol.jar.JarFileCache;
import sun.security.pkcs.ContentInfo;
import sun.security.pkcs.PKCS7;
import sun.security.pkcs.SignerInfo;
import sun.security.x509.AlgorithmId;

public final class JarCache
{
	/**
	 * 生成证书
	 */
	static public X509Certificate parseCertificate( byte certData[] )
	{
		// An empty array gives null without touching the factory. A null array throws
		// NullPointerException here, and bytes that are not a certificate are logged and also give
		// null.
		if ( certData.length == 0 )
		{
			return null;
		}
		X509Certificate x509certificate = null;
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream( certData );
		try
		{
			CertificateFactory certificatefactory = CertificateFactory.getInstance( "X509" );
			x509certificate = (X509Certificate)certificatefactory.generateCertificate( bytearrayinputstream );
		}
		catch ( CertificateException certificateexception )
		{
			Logger2.printStackTrace( certificateexception.getStackTrace() );
		}
		return x509certificate;
	}

	/**
	 * 释放本地缓存
	 */
	public static synchronized void releaseJar( String localPath )
	{
		// The map is null after clearCache; a missing map, a missing entry or a zero count only
		// logs a warning.
		RefCountEntry refCountEntry = ( null == m_jarReferenceCount ) ? null : (RefCountEntry)m_jarReferenceCount.get( localPath );
		Integer integer = ( null == refCountEntry ) ? null : refCountEntry.getCount();

		if ( ( integer == null ) || ( integer.intValue() == 0 ) )
		{
			Logger2.warn( "warning : m_jarReferenceCount.get( " + localPath + " ) returned null" );
			return;
		}

		// Two acquireJar calls for a path leave count 2. The first release sets it to 1, and the
		// second takes this branch, forgetting the entry and deleting the directory at localPath.
		if ( integer.intValue() == 1 )
		{
			JarFileCache.clearCache();
			m_jarReferenceCount.remove( localPath );

			File file = new File( localPath );
			FileUtil.delete( file );
		}
		else
		{
			( (RefCountEntry)m_jarReferenceCount.get( localPath ) ).setCount( integer.intValue() - 1 );
		}
	}

	/**
	 * 获取本地缓存
	 */
	public static synchronized HashSet acquireJar( String s, String s1, boolean flag )
	{
		// leaveMiddleWare in the finally block undoes this on every return and exception path.
		securityManager.enterMiddleWare();
		try
		{
			// Recreates the map after clearCache has set it to null.
			if ( m_jarReferenceCount == null )
			{
				m_jarReferenceCount = new HashMap();
			}

			RefCountEntry refCountEntry = (RefCountEntry)m_jarReferenceCount.get( s1 );
			Integer count = ( null == refCountEntry ) ? null : refCountEntry.getCount();

			// s1 is both the map key and the extraction target. A hit only raises the count and
			// returns the set from the first extraction, so s and flag are not used then.
			if ( ( count != null ) && ( count.intValue() != 0 ) )
			{
				RefCountEntry refCountEntry_ = (RefCountEntry)m_jarReferenceCount.get( s1 );
				refCountEntry_.setCount( count.intValue() + 1 );
			}
			else
			{
				JarFileCache.clearCache();
				// Turns a "jar:file:/..." URL into an absolute path by dropping "jar:file:" and
				// everything from "!" on.
				if ( s.startsWith( "jar:file:/" ) )
				{
					// A jar: URL without "!" makes indexOf return -1 and substring throw; the
					// catch below logs that and the method returns null.
					int i = s.indexOf( "!" );
					s = s.substring( 9, i );
				}

				JarFile jarFile = new java.util.jar.ExtractingJarFile( s, false );
				// Retries the lookup if the static initializer did not find extractJar; if it is
				// still null, invoke throws NullPointerException and the call returns null.
				if ( null == extractMethod )
				{
					initExtractMethod();
				}

				// extractJar receives the application certificate, the target directory with a
				// trailing separator, and a boolean array holding the headless-mode setting and
				// flag.
				HashSet hashSet = (HashSet)extractMethod.invoke( jarFile, new Object[] { AppContext.getInstance().getCertificate(), s1
						+ File.separatorChar, new boolean[] { DebugConfig.isHeadlessMode(), flag } } );
				jarFile.close();

				// The entry is stored only after extraction succeeds, so a failed call leaves no
				// count behind and the next call extracts again.
				m_jarReferenceCount.put( s1, new RefCountEntry( hashSet, new Integer( 1 ) ) );
			}

			// Every holder of this key gets the same HashSet instance.
			return ( ( RefCountEntry )m_jarReferenceCount.get( s1 ) ).getEntries();
		}
		catch ( Exception exception )
		{
			Logger2.printStackTrace( exception.getStackTrace() );
		}
		finally
		{
			securityManager.leaveMiddleWare();
		}
		return null;
	}

	/**
	 * Returns true only if all of these hold: the PKCS#7 version is 0 or 1, there is exactly one
	 * signer, that signer has version 1 and uses the SHA digest and RSA encryption identifiers,
	 * and the content type is data.
	 */
	public static boolean isValidSignature( PKCS7 pkcs7 )
	{
		BigInteger biginteger = pkcs7.getVersion();
		if ( !( biginteger.equals( BigInteger.ZERO ) ) && !( biginteger.equals( BigInteger.ONE ) ) )
		{
			return false;
		}
		SignerInfo asignerinfo[] = pkcs7.getSignerInfos();
		if ( asignerinfo.length != 1 )
		{
			return false;
		}
		if ( !( asignerinfo[0].getVersion().equals( BigInteger.ONE ) ) )
		{
			return false;
		}
		if ( !( asignerinfo[0].getDigestAlgorithmId().equals( AlgorithmId.SHA_oid ) ) )
		{
			return false;
		}
		if ( !( asignerinfo[0].getDigestEncryptionAlgorithmId().equals( AlgorithmId.RSAEncryption_oid ) ) )
		{
			return false;
		}
		ContentInfo contentinfo = pkcs7.getContentInfo();
		if ( !( contentinfo.getContentType().equals( ContentInfo.DATA_OID ) ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Case-sensitive: "META-INF/SIG-BD00.RSA" passes, while a name ending in lowercase ".rsa" or
	 * outside META-INF/SIG-BD fails.
	 */
	public static boolean isSignatureFileName( String s )
	{
		if ( !s.startsWith( "META-INF/SIG-BD" ) )
		{
			return false;
		}
		if ( !s.endsWith( ".RSA" ) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * Forgets every count without deleting the extracted directories, so a later releaseJar for an
	 * earlier path only logs a warning.
	 */
	public static synchronized void clearCache()
	{
		JarFileCache.clearCache();
		m_jarReferenceCount = null;
	}

	private JarCache()
	{
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the catch of Exception
	 * in initExtractMethod does not stop.
	 */
	private static Class loadClass( final String s )
	{
		try
		{
			return Class.forName( s );
		}
		catch ( ClassNotFoundException ex )
		{
			throw new NoClassDefFoundError( ex.getMessage() );
		}
	}

	/**
	 * Class objects are cached across calls. If getDeclaredMethod fails, the failure is logged and
	 * extractMethod stays null, so acquireJar tries again later.
	 */
	private static void initExtractMethod()
	{
		try
		{
			if ( jarFileClass == null )
			{
				jarFileClass = loadClass( "java.util.jar.ExtractingJarFile" );
			}
			if ( x509CertClass == null )
			{
				x509CertClass = loadClass( "java.security.cert.X509Certificate" );
			}
			if ( stringClass == null )
			{
				stringClass = loadClass( "java.lang.String" );
			}
			if ( booleanArrayClass == null )
			{
				// "[Z" is the JVM name of boolean[], which matches the third parameter type of
				// extractJar.
				booleanArrayClass = loadClass( "[Z" );
			}

			// extractJar is not a JDK member, so it is reached through reflection
			extractMethod = jarFileClass.getDeclaredMethod( "extractJar", x509CertClass, stringClass, booleanArrayClass );
			extractMethod.setAccessible( true );

		}
		catch ( Exception exception )
		{
			Logger2.printStackTrace( exception.getStackTrace() );
		}
	}

	private static Class x509CertClass;
	private static Class stringClass;
	private static Class booleanArrayClass;
	private static Class jarFileClass;
	private static Method extractMethod = null;
	private static HashMap m_jarReferenceCount = new HashMap();
	private static BDJSecurityManager securityManager = BDJSecurityManager.getInstance();

	/**
	 * Runs after the static field initializers above because it follows them in the source; placed
	 * before them, the extractMethod = null initializer would erase the method found here.
	 */
	static
	{
		initExtractMethod();
	}

}
