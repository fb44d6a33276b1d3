/*
 * Integer ids for the data-binding variable names, which DataBinderMapperImpl maps back to
 * strings.
 */
package tv.bririlio;

public class BR {
  public static final int _all = 0;

  public static final int channelPreview = 1;

  public static final int vm = 2;
}
