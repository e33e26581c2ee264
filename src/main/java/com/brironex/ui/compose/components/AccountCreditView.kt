/*
 * Draws a rounded card that shows a perks credit balance in white text over a cropped background
 * image. AccountCreditView chooses which rows to stack in a padded column from its three nullable
 * strings. PendingCreditRow draws the pending amount next to an info icon. Taps are passed out
 * through the two callbacks, so the card keeps no state of its own.
 */
package com.brironex.ui.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brironex.BriroNex.R
import com.brironex.ui.compose.theme.bodyHeader
import com.brironex.ui.compose.theme.KondoTypography

/**
 * The header row is drawn unconditionally, but the other rows each depend on their inputs, so the
 * card can show only the header if every string is null or empty.
 */
@Composable
fun AccountCreditView(
  availableBalance: String?,
  pendingBalance: String?,
  expirationDate: String?,
  onClickPending: () -> Unit,
  onClickLearnMore: () -> Unit,
  modifier: Modifier = Modifier,
) {
  Surface(
    modifier = modifier,
    shape = RoundedCornerShape(6.dp),
  ) {
    Box(contentAlignment = Alignment.TopStart) {
      // matchParentSize sizes the image to the Box as measured from the Column, so the text sets
      // the card's size. Crop fills that area without distortion.
      Image(
        painter = painterResource(id = R.drawable.earned_credit_background),
        contentDescription = null,
        modifier = Modifier.matchParentSize(),
        contentScale = ContentScale.Crop
      )

      Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
      ) {
        Text(
          text = stringResource(id = R.string.perks_balance),
          color = Color.White,
          style = MaterialTheme.typography.bodyHeader
        )

        if (!availableBalance.isNullOrEmpty()) {
          Text(
            text = stringResource(
              id = R.string.membership_available_balance,
              availableBalance
            ),
            color = Color.White,
            fontSize = 16.sp,
            style = KondoTypography.body1
          )
        }

        if (!pendingBalance.isNullOrEmpty()) {
          PendingCreditRow(pendingBalance = pendingBalance, onClickPending = onClickPending)
        }

        // The expiration line needs both a non-empty available balance and a non-null date. An
        // empty date string still passes this check, so a card with balance "$5" and date "" shows
        // the line with no date in it.
        if (!availableBalance.isNullOrEmpty() && expirationDate != null) {
          val shortText = buildAnnotatedString {
            append(stringResource(id = R.string.perks_expiration_date, expirationDate))
            append(" ")
            withStyle(
              style = SpanStyle(
                textDecoration = TextDecoration.Underline,
              )
            ) {
              append(stringResource(id = R.string.cross_app_learn_more))
            }
          }

          // The whole text is clickable, not just the underlined learn-more span.
          Text(
            text = shortText,
            modifier = Modifier.clickable(onClick = onClickLearnMore),
            color = Color.White,
            style = KondoTypography.body1
          )
        }
      }
    }
  }
}

@Composable
private fun PendingCreditRow(
  pendingBalance: String,
  onClickPending: () -> Unit,
  modifier: Modifier = Modifier
) {
  Row(
    modifier = modifier.clickable(onClick = onClickPending),
    horizontalArrangement = Arrangement.spacedBy(5.dp),
    verticalAlignment = Alignment.Top
  ) {
    Text(
      text = stringResource(id = R.string.membership_pending_balance, pendingBalance),
      color = Color.White,
      fontSize = 16.sp,
      style = KondoTypography.body1
    )
    Image(
      painter = painterResource(id = R.drawable.ic_info_white),
      contentDescription = null,
      contentScale = ContentScale.Crop
    )
  }
}
