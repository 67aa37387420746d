/*
 * Stand-in for the platform's SOSI client settings. The SOSI sign-in is not rebuilt, so there is
 * nothing to set: a caller constructs one and hands it to a SosiService.
 */
package dk.dortaren.util;

public class Config {
}
