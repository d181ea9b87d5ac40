/*
 * Shows a tappable card in a lazy list that opens the directory picker through the launcher the
 * caller supplies. The chosen Uri is handled by the callback that launcher was registered with,
 * not here.
 */
package com.ixvobex.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 外部目录浏览卡片。点击启动目录选择（SAF 授权）。
@Composable
fun LazyItemScope.FmBrowseCard(
    browseLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
) {
    // Because padding comes before clickable in the chain, the vertical gap between cards is not
    // part of the tap area.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable { browseLauncher.launch(null) },
        colors = CardDefaults.cardColors(navy2),
    ) {
        // The bold title sits above a smaller grey hint line, matching the layout of the space
        // cards.
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
            Text(
                "🗂 浏览外部目录",
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF4F8CFF),
            )
            Text(
                "授权任意 SAF 目录（如 USB 挂载点 / DCIM）直接管理文件",
                fontSize = 10.sp,
                color = Color(0xFF9AA4AF),
            )
        }
    }
}
