/*
 * Callback contract that applies an operation to an ApiClient with one argument.
 */
package internal;

import api.Api;

public interface ClientOperation<T, U> {
    void apply(Api.ApiClient apiClient, Object obj);
}
