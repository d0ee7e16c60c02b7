/*
 * Actions on a list item, such as selecting, deleting, renaming, reordering or creating.
 */
package formula;

public enum ItemAction
  {
      SELECT, SELECTED, DELETE, RENAME, REORDER, CREATE
  }
