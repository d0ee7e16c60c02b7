/*
 * Fields of one provider query, passed unchanged to ContentProviderClient.query; path becomes the
 * path of the query URI.
 */
package com.pelvaro.mdx.query;

public class QueryRequest {
  String path;
  String[] projection;
  String selection;
  String[] selectionArgs;
  String sortOrder;
}
