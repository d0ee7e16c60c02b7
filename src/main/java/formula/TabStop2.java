/*
 * Turns an alignment and a leader enum into byte codes, together with a float position. The
 * shorter constructor uses no leader.
 */
package formula;

public final class TabStop2
{

  public float position;
  public byte alignment;
  public byte leader;


  public TabStop2(TabStopType alignment, float position, TabLeader leader)
  {
    this.position = position;
    switch (alignment)
    {
      case _tst_left:
        this.alignment = 0;
        break;
      case _tst_center:
        this.alignment = 1;
        break;
      case _tst_right:
        this.alignment = 2;
        break;
      case _tst_decimal:
        this.alignment = 3;
        break;
      case _tst_bar:
        this.alignment = 4;
        break;
    }
    switch (leader)
    {
      case _tslt_none:
        this.leader = 0;
        break;
      case _tslt_dots:
        this.leader = 1;
        break;
      case _tslt_dashes:
        this.leader = 2;
        break;
      case _tslt_line:
        this.leader = 3;
        break;
    }
  }


  public TabStop2(TabStopType alignment, float position)
  {
    this(alignment, position, TabLeader._tslt_none);
  }

}
