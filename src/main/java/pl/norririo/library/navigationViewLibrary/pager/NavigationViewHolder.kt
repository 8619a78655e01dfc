/*
 * Fills one row_next_command row for a NextCommand, choosing icons and text by the kind of
 * landmark it points to. The holder is created by NavigationViewHolderManager, and bind runs for
 * each item shown. All text comes from string resources through the private getString helper.
 * Every branch sets the category icon, the category text with the distance in brackets, and the
 * main command line. Rows are reused, so every branch shows or hides command_icon explicitly to
 * keep an earlier row's arrow from lingering.
 */
package pl.norririo.library.navigationViewLibrary.pager

import android.view.ViewGroup
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.row_next_command.view.*
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationViewLibrary.R
import pl.norririo.library.navigationViewLibrary.isLeft
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import kotlin.math.abs

/**
 * With LayoutContainer, the synthetic view ids are looked up on containerView, the inflated row
 * root.
 */
class NavigationViewHolder(
    override val containerView: ViewGroup
) : BaseViewHolder<NextCommand>(containerView), LayoutContainer {

    override fun bind(position: Int, entity: NextCommand) {
        // Smart casts on entity.poi let each branch read its own subtype fields, such as name for
        // Object and angle for Cross.
        when(entity.poi) {
            is Landmark.Object -> {
                containerView.command_icon.hideView()
                containerView.command_category_icon.setImageResource(R.drawable.ic_command_category_place)
                containerView.command_category_text.text = "${getString(R.string.interesting_place)} (${entity.distance.toStringKmMetres()})"
                containerView.next_command.text = entity.poi.name
            }
            is Landmark.Cross -> {
                containerView.command_category_icon.setImageResource(R.drawable.ic_command_category_crossroads)
                containerView.command_category_text.text = "${getString(R.string.crossroads)} (${entity.distance.toStringKmMetres()})"

                // abs folds negative angles onto positive ones, so -90 becomes 90 and reads as a
                // left turn.
                val angle = abs(entity.poi.angle)
                var direction = ""

                // From 135 to 225 is straight, below 135 left, above 225 right; e.g. 200 goes
                // straight and 250 turns right.
                when {
                    // A straight crossing hides the arrow and shows only the category icon.
                    angle >= 135 && angle <= 225 -> direction = getString(R.string.go_straight).toLowerCase().also { containerView.command_icon.hideView() }
                    angle < 135 -> {
                        containerView.command_icon.showView()
                        containerView.command_icon.setImageResource(R.drawable.ic_arrow_left)
                        direction = getString(R.string.turn_left).toLowerCase()
                    }
                    angle > 225 -> {
                        containerView.command_icon.showView()
                        containerView.command_icon.setImageResource(R.drawable.ic_arrow_right)
                        direction = getString(R.string.turn_right).toLowerCase()
                    }
                }

                // The crossroad phrase comes first, followed by the lowercased direction chosen
                // above.
                containerView.next_command.text = "${getString(R.string.at_the_crossroad).capitalize()} $direction"
            }
            is Landmark.Turn -> {
                // Turns use isLeft (angle below 180) rather than the crossroad ranges, so there is
                // no straight case here. The same arrow fills both icon slots.
                val turnIcon = if (entity.poi.isLeft()) R.drawable.ic_arrow_left
                else R.drawable.ic_arrow_right

                containerView.command_category_icon.setImageResource(turnIcon)
                containerView.command_category_text.text = "${getString(R.string.turn2)} (${entity.distance.toStringKmMetres()})"

                containerView.command_icon.showView()
                containerView.command_icon.setImageResource(turnIcon)

                containerView.next_command.text = if (entity.poi.isLeft()) getString(R.string.turn_left)
                else getString(R.string.turn_right)
            }
            is Landmark.Finish -> {
                containerView.command_icon.hideView()
                containerView.command_category_icon.setImageResource(R.drawable.ic_command_category_finish)
                containerView.command_category_text.text = "${getString(R.string.end_of_the_route)} (${entity.distance.toStringKmMetres()})"
                // The main line repeats the finish category with the distance in brackets.
                containerView.next_command.text = "${getString(R.string.end_of_the_route)} ${getString(R.string.navigation_in).toLowerCase()} (${entity.distance.toStringKmMetres()})"
            }
            is Landmark.Attraction -> {
                containerView.command_icon.hideView()
                containerView.command_category_icon.setImageResource(R.drawable.ic_command_category_place)
                containerView.command_category_text.text = "${getString(R.string.interesting_place)} (${entity.distance.toStringKmMetres()})"
                // Unlike Object, which shows poi.name, an attraction gets a generic sentence.
                containerView.next_command.text = "${getString(R.string.interesting_place)} ${getString(R.string.navigation_in).toLowerCase()} ${entity.distance.toStringKmMetres()}"
            }
        }
    }

    /**
     * Strings are resolved through the row view's context, so bind needs no Context argument.
     */
    private fun getString(resId: Int) = containerView.context.getString(resId)

}
