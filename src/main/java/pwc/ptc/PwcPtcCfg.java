/*
 * Holds this package's version name and numeric version code.
 */
package pwc.ptc;

import com.tortatix.push.Proguard;

public class PwcPtcCfg implements Proguard {
  /**
   * Both literals are compile-time constants inlined into callers, so dependents need recompiling
   * after changes.
   */
  public static final String PWC_PTC_CFG_VER_NAME = "2.6.2";
  public static final int PWC_PTC_CFG_VER_CODE = 275;
}
