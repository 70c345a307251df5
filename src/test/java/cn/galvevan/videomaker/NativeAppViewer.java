package cn.galvevan.videomaker;

import org.robolectric.annotation.GraphicsMode;

/** AppViewer with Robolectric's native graphics, so that the screen is also saved as a PNG (x86 only). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAppViewer extends AppViewer {}
