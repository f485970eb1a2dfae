package de.galrizo.charset.normalizer.impl;

import de.galrizo.charset.normalizer.Normalizer;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Text normalizer which uses Java's built-in text normalization tools.
 */
public class  JavaTextNormalizer implements Normalizer{
	
	private static Log logger = LogFactory.getLog(JavaTextNormalizer.class);

	private Class javaTextNormalizerClass;
	private static Object nfcForm, nfdForm, nfkdForm;
	private static Object DECOMP_COMPAT, DECOMP;
	private static Method normalizeMethod;


	
	/**
	 * Initializes the Java text normalizer. This constructor uses reflection to look for
	 * the JDK normalization method. If it fails, an exception is thrown - so check the JDK version.
	 * @throws SecurityException If a security manager is used, this exception may occur.
	 * @throws NoSuchMethodException If normalization is not supported by the JDK
	 * @throws ClassNotFoundException If the respective class cannot be found.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public JavaTextNormalizer() throws ClassNotFoundException, SecurityException, NoSuchMethodException{
		// Both classes are looked up by name, so a runtime without java.text.Normalizer makes the
		// constructor throw instead of failing to load this class.
		Class normalizerClass = Class.forName("java.text.Normalizer");
		Class formClass = Class.forName("java.text.Normalizer$Form");
		// enum order of Normalizer.Form: NFD, NFC, NFKD, NFKC
		nfcForm = formClass.getEnumConstants()[1];
		// The forms are static, so every new instance reassigns the values that all instances
		// share.
		nfdForm = formClass.getEnumConstants()[0];
		nfkdForm = formClass.getEnumConstants()[2];
		// normalize is static, which is why the methods below invoke it with a null receiver.
		normalizeMethod = normalizerClass.getMethod("normalize", new Class[]{CharSequence.class, formClass});
	}

	@Override
	public synchronized String compose(String string){
		// Starting from the input means any failure, including a null argument, returns the input
		// unchanged and only logs a warning.
		String ret = string;

		try{
			ret = (String) this.normalizeMethod.invoke(null, string, this.nfcForm);
		}catch(Exception e){
			if(logger!=null)
				logger.warn("NFC-Normalization failed.");
		}
		return ret;
	}

	@Override
	public synchronized String decompose(String string){
		String ret = string;
		try{
			ret = (String) this.normalizeMethod.invoke(null, string, this.nfdForm);
		}catch(Exception e){
			if(logger!=null)
				logger.warn("NFD-Normalization failed", e);
		}
		return ret;
	}

	@Override
	public synchronized String decomposeKD(String string){
		String ret = string;
		try{
			ret = (String) this.normalizeMethod.invoke(null, string, this.nfkdForm);
		}catch(Exception e){
			if(logger!=null)
				logger.warn("NFKD-Normalization failed", e);
		}
		return ret;
	}
}
