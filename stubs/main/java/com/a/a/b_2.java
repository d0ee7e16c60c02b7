// Stand-in for the crash-reporting kit object that GoToMyPCApplication hands to a.a.a.a.d;
// it collects and sends nothing.
package com.a.a;

public class b_2 {
}
