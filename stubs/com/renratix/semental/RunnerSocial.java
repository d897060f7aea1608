// Stand-in for the game engine runner's base class of social extensions, a host these machines lack.
package com.renratix.semental;

public class RunnerSocial
{
}
