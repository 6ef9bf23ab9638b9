Attribute VB_Name = "Storage"
Option Explicit

Private mStore As ADODB.Connection

Public Sub OpenStore()
    Set mStore = New ADODB.Connection
    mStore.Open
End Sub

Public Sub CloseStore()
    Set mStore = Nothing
End Sub

Public Sub CountStores()
    mStore.Execute "SELECT COUNT(*) FROM STORES"
End Sub

Public Sub ResetStore()
    Set mStore = Nothing
    mStore.Execute "DELETE FROM STORES"
    Set mStore = New ADODB.Connection
    mStore.Open
End Sub

Public Sub SaveNote(ByVal note As String)
    Dim noteFile As Integer
    noteFile = FreeFile
    Open "notes.txt" For Append As #noteFile
    Print #noteFile, note
    Close #noteFile
    Debug.Print noteFile.Value
End Sub

Public Sub ListSlots()
    Dim slot As Integer
    For slot = 10 To 1 Step -1
        Debug.Print slot
    Next slot
End Sub
