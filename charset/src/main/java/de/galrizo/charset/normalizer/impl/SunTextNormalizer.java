package de.galrizo.charset.normalizer.impl;

import de.galrizo.charset.normalizer.Normalizer;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Text normalizer which uses the Sun JDK's internal text normalizer.
*/
public class SunTextNormalizer implements Normalizer{

  private static Log logger = LogFactory.getLog(SunTextNormalizer.class);

  private Class     sunNormalizerClass;

  private Method composeMethod, decomposeMethod, normalizeMethod;

  private static Object nfcForm, nfdForm, nfkdForm;


  /**
   * Initializes the Sun text normalizer. This constructor uses reflection to look for
   * the internal JDK method. If it fails, an exception is thrown - so check the JDK version.
   * @throws SecurityException If a security manager is used, this exception may occur.
   * @throws NoSuchMethodException If normalization is not supported by the JDK
   * @throws ClassNotFoundException If the respective class cannot be found.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public SunTextNormalizer() throws ClassNotFoundException, SecurityException, NoSuchMethodException{
    // The sun.text.Normalizer API is tried first. If the class or either method is missing,
    // NormalizerBase is used instead. If that lookup also fails, its exception leaves the
    // constructor.
    try{
      sunNormalizerClass = Class.forName("sun.text.Normalizer");
      composeMethod = sunNormalizerClass.getMethod("compose", new Class[]{String.class, boolean.class, int.class});
      decomposeMethod = sunNormalizerClass.getMethod("decompose", new Class[]{String.class, boolean.class, int.class});
    }catch(Exception e){
      // fall back to the NormalizerBase class
        sunNormalizerClass = Class.forName("sun.text.normalizer.NormalizerBase");
        Class formClass = Class.forName("sun.text.normalizer.NormalizerBase$Mode");
        // Positions 0, 1 and 3 of the Mode constants are taken as NFD, NFC and NFKD, so they must
        // follow the runtime's Mode order.
        nfcForm = formClass.getEnumConstants()[1];
        nfdForm = formClass.getEnumConstants()[0];
        nfkdForm = formClass.getEnumConstants()[3];
      this.normalizeMethod = sunNormalizerClass.getMethod("normalize", new Class[] {String.class, formClass, int.class});
    }
  }


  @Override
  public synchronized String compose(String string){
    // On any failure the input string is returned as is, with a warning logged.
    String ret = string;
    try{
      // composeMethod is null when sun.text.Normalizer could not be used, so the NormalizerBase
      // path is taken.
      if(composeMethod == null){
        ret = (String) this.normalizeMethod.invoke(null, string, nfcForm, 0);
      }else{
        ret = (String) this.composeMethod.invoke(null, string, false, 0);
      }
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
      // This checks decomposeMethod, not composeMethod, because the two can differ if only the
      // decompose lookup failed.
      if(decomposeMethod == null){
        ret = (String) this.normalizeMethod.invoke(null, string, nfdForm, 0);
      }else{
        ret = (String) this.decomposeMethod.invoke(null, string, false, 0);
      }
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
      if(decomposeMethod == null){
        ret = (String) this.normalizeMethod.invoke(null, string, nfkdForm, 0);
      }else{
        // Passing true instead of decompose's false is the only difference between the NFKD and
        // NFD calls on this path.
        ret = (String) this.decomposeMethod.invoke(null, string, true, 0);
      }
    }catch(Exception e){
      if(logger!=null)
        logger.warn("NFKD-Normalization failed", e);
    }
    return ret;
  }
}
