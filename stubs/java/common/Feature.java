/*
 * Stand-in for the sign-in service's Feature, not the real one: an API client lists what it
 * offers as Features (NoOpClient lists none).
 */
package common;

public class Feature {
}
