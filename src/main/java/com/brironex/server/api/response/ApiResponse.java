/*
 * Marks server responses that belong to the API layer and adds no members.
 */
package com.brironex.server.api.response;

import com.brironex.server.ServerResponse;

public abstract class ApiResponse extends ServerResponse {
}
