// Stand-in for RatioLayout (net.soulwolf.widget.ratiolayout.RatioDatumMode), which no registry serves: which
// side of a ratio view is the datum its other side is computed from.
package net.soulwolf.widget.ratiolayout;

public enum RatioDatumMode {
    DATUM_WIDTH,
    DATUM_HEIGHT
}
