package app.dubbing;

import g6.e;

/**
 * Declares no members of its own; all behaviour is inherited.
 */
public class DubbingBase extends e {
}
