/*
 * Packs small navigation and animation lambdas into one Function1 class, with kind choosing the
 * body. Several kinds build on others. The popUpTo kinds pass a fresh instance whose kind marks
 * the pop as inclusive. The transition kinds pass instances that supply the horizontal slide
 * offsets. Kinds 4 and 5 fall through and return their argument unchanged. Every unlisted kind,
 * such as 3, 24 or 25, returns Unit. One kind title-cases the first letter of a string.
 */
package app.ralnora.functions

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import java.util.Locale

class NavigationLambdas(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                return (arg as Iterable<*>).iterator()
            }

            1 -> {
                return arg == null
            }

            2 -> {
                return Unit
            }

            // Falls through to the final return, so the argument comes back unchanged.
            4 -> {}

            5 -> {
                // The cast only checks the type; the value is returned as is, so as a slide-in
                // offset the full width makes content enter from the right edge.
                arg as Int
            }

            6 -> {
                // Negates the width, for example 1080 becomes -1080.
                return -(arg as Int)
            }

            7 -> {
                return -(arg as Int)
            }

            // Kind 9 sets inclusive, so the "welcome" destination itself is also removed from the
            // back stack, not just the entries above it.
            8 -> {
                (arg as NavOptionsBuilder).popUpTo("welcome", NavigationLambdas(9) as PopUpToBuilder.() -> Unit)
                return Unit
            }

            9 -> {
                (arg as PopUpToBuilder).inclusive = true
                return Unit
            }

            10 -> {
                (arg as NavOptionsBuilder).popUpTo("welcome", NavigationLambdas(15) as PopUpToBuilder.() -> Unit)
                return Unit
            }

            11 -> {
                (arg as NavOptionsBuilder).popUpTo("welcome", NavigationLambdas(14) as PopUpToBuilder.() -> Unit)
                return Unit
            }

            // Pops back to "main" inclusively through kind 13, removing "main" as well.
            12 -> {
                (arg as NavOptionsBuilder).popUpTo("main", NavigationLambdas(13) as PopUpToBuilder.() -> Unit)
                return Unit
            }

            13 -> {
                (arg as PopUpToBuilder).inclusive = true
                return Unit
            }

            14 -> {
                (arg as PopUpToBuilder).inclusive = true
                return Unit
            }

            15 -> {
                (arg as PopUpToBuilder).inclusive = true
                return Unit
            }

            16 -> {
                (arg as NavOptionsBuilder).popUpTo("main", NavigationLambdas(19) as PopUpToBuilder.() -> Unit)
                return Unit
            }

            17 -> {
                (arg as NavOptionsBuilder).popUpTo("main", NavigationLambdas(18) as PopUpToBuilder.() -> Unit)
                return Unit
            }

            18 -> {
                (arg as PopUpToBuilder).inclusive = true
                return Unit
            }

            19 -> {
                (arg as PopUpToBuilder).inclusive = true
                return Unit
            }

            // Enter slides in from the right through kind 5 while fading in, and exit slides out
            // to the left through kind 21 while fading out. All four parts use 300 ms tweens and
            // are combined into a single content transform.
            20 -> {
                return (
                    slideInHorizontally(tween(300), NavigationLambdas(5) as (Int) -> Int) +
                        fadeIn(tween(300))
                    ) togetherWith (
                    slideOutHorizontally(tween(300), NavigationLambdas(21) as (Int) -> Int) +
                        fadeOut(tween(300))
                    )
            }

            21 -> {
                return -(arg as Int)
            }

            // Produces the same transition as kind 20; only the exit offset lambda is a different
            // kind, and it negates the width the same way.
            22 -> {
                return (
                    slideInHorizontally(tween(300), NavigationLambdas(5) as (Int) -> Int) +
                        fadeIn(tween(300))
                    ) togetherWith (
                    slideOutHorizontally(tween(300), NavigationLambdas(23) as (Int) -> Int) +
                        fadeOut(tween(300))
                    )
            }

            23 -> {
                return -(arg as Int)
            }

            26 -> {
                return Unit
            }

            27 -> {
                return Unit
            }

            28 -> {
                // Title-cases the first character of the word.
                var word = arg as String
                // An empty string is returned unchanged.
                if (word.length > 0) {
                    val builder = StringBuilder()
                    val first = word[0]
                    val head: String
                    if (Character.isLowerCase(first)) {
                        var upper = first.toString().uppercase(Locale.ROOT)
                        // Uppercasing one character can yield several, for example 'ß' gives "SS".
                        // The tail is then lowercased to "Ss", except for the one character tested
                        // here, which keeps its full uppercase form.
                        if (upper.length > 1) {
                            if (first != '\u0149') {
                                upper = upper[0] + upper.substring(1).lowercase(Locale.ROOT)
                            }
                        } else {
                            // Title case differs from uppercase for some digraph characters, while
                            // for plain letters "hello" simply becomes "Hello".
                            upper = Character.toTitleCase(first).toString()
                        }
                        head = upper
                    } else {
                        // A first character that is not lowercase is kept, so "Hello" and "1abc"
                        // come back unchanged.
                        head = first.toString()
                    }
                    word = builder.append(head).append(word.substring(1)).toString()
                }
                return word
            }

            else -> {
                return Unit
            }
        }
        // Reached only by kinds 4 and 5, since every other branch returns earlier.
        return arg
    }
}
