/**
 * Marks method parameters across this package as non-null by default.
 */
@ParametersAreNonnullByDefault
package com._1c.chassis.os.hw;

import com.e1c.annotations.ParametersAreNonnullByDefault;
