/*
 * One callback; the implementer decides how the dialog appears.
 */
package listeners

/** Shows the monster's help dialog when the screen is ready for it. */
interface MonsterDialogListener {
    fun showMonsterDialog()
}
