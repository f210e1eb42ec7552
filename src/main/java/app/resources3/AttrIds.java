/*
 * Holds attribute resource ids as int constants, each tagged with its R.attr name, covering alpha,
 * a group of font attributes and ttcIndex.
 */
package app.resources3;

public final class AttrIds {

    /**
     * Being compile-time constants, these values are copied into any class that reads them, so a
     * changed value needs those classes recompiled too.
     */
    public static final int alpha = 2130968623; // R.attr.alpha

    public static final int font = 2130968908; // R.attr.font
    public static final int fontProviderAuthority = 2130968910; // R.attr.fontProviderAuthority
    public static final int fontProviderCerts = 2130968911; // R.attr.fontProviderCerts
    public static final int fontProviderFetchStrategy = 2130968912; // R.attr.fontProviderFetchStrategy
    public static final int fontProviderFetchTimeout = 2130968913; // R.attr.fontProviderFetchTimeout
    public static final int fontProviderPackage = 2130968914; // R.attr.fontProviderPackage
    public static final int fontProviderQuery = 2130968915; // R.attr.fontProviderQuery
    public static final int fontStyle = 2130968916; // R.attr.fontStyle
    public static final int fontVariationSettings = 2130968917; // R.attr.fontVariationSettings
    public static final int fontWeight = 2130968918; // R.attr.fontWeight

    public static final int ttcIndex = 2130969355; // R.attr.ttcIndex
}
