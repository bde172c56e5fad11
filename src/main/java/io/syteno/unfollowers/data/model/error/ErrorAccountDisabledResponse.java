/*
 * Empty type with no fields, so parsing into it keeps no JSON data.
 */
package io.syteno.unfollowers.data.model.error;

public class ErrorAccountDisabledResponse {
}
