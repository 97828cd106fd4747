/*
 * Plain holder pairing a short id with an enabled flag, which start as 0 and false.
 */
package unnamed;

final class TaskFlags {

  public short id = 0;
  public boolean enabled = false;

}
