/*
 * Stand-in for the sign-in service's AccountAccessor, not the real one: what an API client is given
 * to use an account.
 */
package shared;

public interface AccountAccessor {
}
