// Stand-in for MPAndroidChart's chart legend (the library is not served by the registries this build reaches).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
