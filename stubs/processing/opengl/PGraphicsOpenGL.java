// Stand-in for Processing 1.x's OpenGL library (opengl.jar, on JOGL 1.x), which no
// registry serves: the renderer that PApplet.OPENGL names, drawing with Processing's
// own software 3D renderer, which the real PGraphicsOpenGL extends too.
package processing.opengl;

import processing.core.PGraphics3D;

public class PGraphicsOpenGL extends PGraphics3D {
}
